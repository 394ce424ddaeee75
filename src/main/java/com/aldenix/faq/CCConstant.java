/*
 * Holds process-wide values as public static fields: the database directory, database and
 * preferences names and the download base URL, plus non-final flags, the current section and a
 * video location that any class may overwrite at run time.
 */
package com.aldenix.faq;

public class CCConstant {
	
	public static final String DB_PATH = "/data/data/com.aldenix.faq/databases/";
	public static final String DB_NAME = "FAQsInHealthMedicine_2.rdb";
	public static final String DB_NAME_MY = "FAQsInHealthMedicine_2.rdb";
	public static final String PREFS_NAME = "com.aldenix.faq";
	//Put URL of server from where file is to be dowloaded
	
	public static String BASE_URL = "https://downloads.example/apps/FAQ/"; // WITH TRAILING / 
	public static String TAG = "FAQ App";
	
	public static boolean DEVICE_FLAG = false;
	public static boolean inOutFlag = false;
	public static int SECTION_ID = 1;
	public static String SECTION_NAME = "Asthma";
	public static String VideoURL="";
	public static String videoPath="";
	
}
