package com.zenratec.herow.url;

/**
 * Export and delete activate the quotas header, as UrlMobileSdk does, so that the server knows
 * whose data is meant; HerowUserInfoSender adds the device id to postOptinsState itself.
 */
public class UrlUserInfo extends UrlAdtag {

	public UrlUserInfo() {}

	public UrlUserInfo postOptinsState() {
		// This path has sdk/ before userinfo. The export and delete paths omit it.
		addPath(Path.VERSION_2).addPath(Path.SDK).addPath(Path.USER_INFO);
		addHeader(Header.CONTENT_TYPE, Header.Value.JSON);
		return this;
	}

	public UrlUserInfo exportUserData() {
		addPath(Path.VERSION_2).addPath(Path.USER_INFO).addPath(Path.EXPORT_USER_DATA);
		addHeader(Header.CONTENT_TYPE, Header.Value.JSON);
		activateQuotasHeader();
		return this;
	}

	public UrlUserInfo deleteUserData() {
		addPath(Path.VERSION_2).addPath(Path.USER_INFO).addPath(Path.DELETE_USER_DATA);
		addHeader(Header.CONTENT_TYPE, Header.Value.JSON);
		activateQuotasHeader();
		return this;
	}
}
