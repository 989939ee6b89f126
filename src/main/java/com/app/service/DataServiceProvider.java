package com.app.service;

/**
 * Settings, as Java system properties: yuanfen.server, the backend's base URL; yuanfen.uid and
 * yuanfen.sex, the signed-in user. The last two stand in for the sign-in service, which this
 * project does not have.
 */
public class DataServiceProvider {
	private static DataService instance = null;

	public static synchronized DataService getInstance() {
		if (instance == null) {
			instance = new HttpDataService(System.getProperty("yuanfen.server", "http://localhost:8480/"),
					System.getProperty("yuanfen.uid", "1"), Integer.parseInt(System.getProperty("yuanfen.sex", "0")));
		}
		return instance;
	}
}
