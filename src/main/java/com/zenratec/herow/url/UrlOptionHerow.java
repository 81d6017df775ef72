/*
 * Sets up the shared UrlOption instance with the normal and multimedia roots supplied by
 * HerowUrlBuilder; the constructor only forwards its arguments to UrlOption.
 */
package com.zenratec.herow.url;

import com.zenratec.util.connection.Url;
import com.zenratec.util.connection.UrlOption;
import com.zenratec.util.connection.UrlRoot;

public class UrlOptionHerow extends UrlOption {

	protected UrlOptionHerow(Url.UrlType urlType, boolean isCurrentUrl, UrlRoot[] urlRoots, UrlRoot[] multimediaUrlRoots) {
		super(urlType, isCurrentUrl, urlRoots, multimediaUrlRoots);
	}

	public static UrlOption initInstance() {
		HerowUrlBuilder herowUrlBuilder = new HerowUrlBuilder();
		return UrlOption.initInstance(herowUrlBuilder.getRoot(), herowUrlBuilder.getRootMultimedia());
	}

}
