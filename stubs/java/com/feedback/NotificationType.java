package com.feedback;

/**
 * Stand-in for the Umeng feedback notification type: how a new reply is announced.
 */
public enum NotificationType {
	AlertDialog
}
