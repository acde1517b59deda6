/*
 * Push message class with no members, used as the argument type of IPushDelegate.
 */
package com.kdweibo.android.domain

class PushMessage
