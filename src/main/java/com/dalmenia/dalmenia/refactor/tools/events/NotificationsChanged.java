package com.dalmenia.dalmenia.refactor.tools.events;

/**
 * Event fired when an update request was made, to notify update bar in navigation
 */
public class NotificationsChanged {
}
