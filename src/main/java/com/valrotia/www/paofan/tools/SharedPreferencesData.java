package com.valrotia.www.paofan.tools;

/**
 * Holds no members; nothing here reads or writes preferences.
 */
public class SharedPreferencesData {
}
