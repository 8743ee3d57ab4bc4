package com.eldaro.synAda;

public class AccountGeneral {
	/**
	 * Account name
	 */
	public static final String ACCOUNT_NAME = "AcmeSync";

	/**
	 * The type of the sync accounts, as res/xml/authenticator.xml and syncadapter.xml declare it.
	 */
	public static final String ACCOUNT_TYPE = "com.eldaro.sync";

	public static final String AUTHTOKEN_TYPE_FULL_ACCESS = "Full access";
	/**
	 * Compile-time constants are inlined into the classes that use them, so changing ACCOUNT_NAME
	 * means recompiling those classes too.
	 */
	public static final String AUTHTOKEN_TYPE_FULL_ACCESS_LABEL = "Full access to an " + ACCOUNT_NAME + " account";

	public static final String AUTHTOKEN_TYPE_READ_ONLY = "Read only";
	public static final String AUTHTOKEN_TYPE_READ_ONLY_LABEL = "Read only access to an " + ACCOUNT_NAME + " account";
}
