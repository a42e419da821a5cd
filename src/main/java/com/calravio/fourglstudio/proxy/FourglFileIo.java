package com.calravio.fourglstudio.proxy;

import java.io.File;

public class FourglFileIo {
	
	/**
	 * 
	 * @param p_fileName
	 * @return returns 0 = file does not exist
	 *                 1 = file exist
	 *                 2 = file too large to be transmitted
	 */
	public static int fileExistOnFileSystem(String p_fileName){
		
		int fileExist = IFourglstudioProxyConstants.FILE_NOT_EXIST;
		File file = null;
		
		if (null != p_fileName && !p_fileName.equalsIgnoreCase("")){
		    file = new File(p_fileName);
		}

		// File.length is 0 for a missing file, so missing and empty files both report
		// FILE_NOT_EXIST. Files over Integer.MAX_VALUE bytes report FILE_TOO_LARGE.
		if (null != file){
			if (file.length() > (long) Integer.MAX_VALUE){
				fileExist = IFourglstudioProxyConstants.FILE_TOO_LARGE;
			}else if (file.length() > (long) 0){
			    fileExist = IFourglstudioProxyConstants.FILE_EXIST;
			}
		}
		
		return fileExist;

	}
}
