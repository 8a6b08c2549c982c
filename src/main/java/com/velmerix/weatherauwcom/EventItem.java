/*
 * Plain holder of one event's time, content and temperature strings.
 */
package com.velmerix.weatherauwcom;

public class EventItem 
{
	public String eventTime;
	public String eventContent;
	public String eventTemp;
}
