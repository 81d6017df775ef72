/*
 * Builds download URLs under the library path for a named media file. The file's extension selects
 * an entry in FOLDER_EXTENSION, and that entry's addSize flag decides whether a size query
 * parameter is added, which holds for images and videos but not audio.
 */
package com.zenratec.herow.url;

import android.content.res.Resources;

import java.util.Arrays;

public class UrlMultimedia extends UrlAdtag {

	private static final String SIZE = "size";
	private static final String LIBRARY = "library";

	private static final FolderExtension[] FOLDER_EXTENSION = {
			new FolderExtension(
					Path.IMAGES,
					new String[]{".jpeg", ".jpg", ".png"}),
			new FolderExtension(
					Path.VIDEOS,
					new String[]{".mp4", ".3gp"}),
			new FolderExtension(
					Path.AUDIOS,
					new String[]{".mp3"},
					false)
	};

	/**
	 * Widths to choose from. The search below needs them in ascending order, which Arrays.sort
	 * enforces on each call.
	 */
	private final int[] supportedImageFormats = {160, 230, 320, 480, 720, 1080};

	public UrlMultimedia download(String linkName) {
		addPath(LIBRARY).addPath(linkName);

		FolderExtension folder = findFolder(linkName);
		// No size is sent when the extension is unknown or the file is audio.
		if (folder != null && folder.addSize) {
			addGetParameter(SIZE, findBestFormatToUse());
		}

		return this;
	}

	/* ************************************
	 *
	 * Private methods
	 *
	 * *************************************/

	private String findBestFormatToUse() {
		int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
		Arrays.sort(supportedImageFormats);

		// Stays -1 when even the smallest width exceeds the screen, so a 100 px screen sends
		// size=-1.
		int imageFormatToUse = -1;
		for (int imageFormat : supportedImageFormats) {
			// Keeps the largest width not above the screen width: for a 400 px screen the loop
			// keeps 160, 230 and 320, then stops at 480, giving 320.
			if (imageFormat > screenWidth) {
				break ;
			} else {
				imageFormatToUse = imageFormat;
			}
		}
		return String.valueOf(imageFormatToUse);
	}

	private FolderExtension findFolder(String linkName) {
		FolderExtension folderExtension = null;
		// Lowercased so that "PHOTO.JPG" matches ".jpg"; a null name throws NullPointerException.
		linkName = linkName.toLowerCase();

		for (int i = 0 ; i < FOLDER_EXTENSION.length ; i++) {
			if (FOLDER_EXTENSION[i].isFile(linkName)) {
				folderExtension = FOLDER_EXTENSION[i];
				break;
			}
		}
		return folderExtension;
	}

	private static class FolderExtension {
		private final String folder;
		private final boolean addSize;
		private final String[] extensions;

		public FolderExtension(String folder, String[] extensionsPossible) {
			this(folder, extensionsPossible, true);
		}

		public FolderExtension(String folder, String[] extensionsPossible, boolean addSize) {
			this.folder = folder;
			this.addSize = addSize;
			this.extensions = extensionsPossible;
		}

		public String getFolder() {
			return folder;
		}

		public String[] getExtensions() {
			return extensions;
		}

		public boolean isFile(String linkName) {
			for (int i = 0 ; i < extensions.length ; i++) {
				if (linkName.endsWith(extensions[i])) return true;
			}
			return false;
		}
	}
}
