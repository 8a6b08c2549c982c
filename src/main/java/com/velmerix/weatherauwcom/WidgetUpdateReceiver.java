package com.velmerix.weatherauwcom;

/**
 * Alarm target for the first widget. It does what WidgetUpdateReceiverTwo does, but stays a class
 * of its own: both widgets' alarms use request code 1 and are told apart only by their receiver.
 */
public class WidgetUpdateReceiver extends WidgetUpdateReceiverTwo {
}
