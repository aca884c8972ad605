/*
 * Holds one string key, "online", for settings code.
 */
package com.oblario.myradio.setting;

public interface ISettingConstants {
	String KEY_ONLINE = "online";
}
