// Stand-in for the Umeng push SDK's com.umeng.message.PushAgent (outside code, not shipped here).
// Only the members the app calls. It keeps the alias set by the app so a test can read it.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	private boolean enabled;
	private Class<?> pushIntentServiceClass;
	private String alias;
	private String aliasType;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	/**
	 * Only sets a flag, while Umeng's enable registers the device for pushes, so none arrive here.
	 */
	public void enable() {
		enabled = true;
	}

	public void setPushIntentServiceClass(Class<?> clazz) {
		pushIntentServiceClass = clazz;
	}

	public boolean setAlias(String alias, String aliasType) throws Exception {
		this.alias = alias;
		this.aliasType = aliasType;
		return true;
	}

	public boolean removeAlias(String alias, String aliasType) throws Exception {
		if (alias != null && alias.equals(this.alias) && aliasType != null && aliasType.equals(this.aliasType)) {
			this.alias = null;
			this.aliasType = null;
		}
		return true;
	}

	public String getAlias() {
		return alias;
	}

	public String getAliasType() {
		return aliasType;
	}
}
