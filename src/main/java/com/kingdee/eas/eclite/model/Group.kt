/*
 * Chat group class with no members, passed as an optional argument to IChatSchemeDelegate.
 */
package com.kingdee.eas.eclite.model

class Group
