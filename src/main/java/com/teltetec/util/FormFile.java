/*
 * Holds one file part of a multipart upload, set once in the constructor: SocketHttpRequester
 * writes its field name, file name and content type into the part header and streams the file's
 * bytes as the part body.
 */
package com.teltetec.util;

import java.io.File;

/**
 * 上传的文件
 */
public class FormFile {

	private String fileName;
	private File file;
	private String parameterName;
	private String contentType;

	/**
	 * @param fileName			文件名
	 * @param file				文件
	 * @param parameterName		表单字段名
	 * @param contentType		内容类型
	 */
	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}

}
