/*
 * Serializable class with no members.
 */
package com.galvonex.room.appcenter

import java.io.Serializable

class AppEntity : Serializable
