package LordaNor;

import Common.CommonStaticFunctions;

/**
 * 
 * Esta clase conservara la informacion de un fichero adjunto.
 */
public class ImaniaAttachFile {
	
    /**
     * Stays 0 when the no-argument constructor is used.
     */
    private long   fileSize     = 0L;
    private String filePath     = null;
    private String fileName     = null;
    private String fileType     = null;

	public ImaniaAttachFile() {
		
	}

	public ImaniaAttachFile(String fileNameAndPath, String fileType, long fileSize) {
		this.filePath = fileNameAndPath;
		this.fileType = fileType;
		this.fileSize = fileSize;
		
		//Determinar el nombre del fichero a partir de su path
		setFileName(this.filePath.substring(this.filePath.lastIndexOf(CommonStaticFunctions.getFileSeparator()) + 1));
	}
	
	
	/**
	 * @return Returns the fileName.
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * @return Returns the filePath.
	 */
	public String getFilePath() {
		return filePath;
	}
	/**
	 * @return Returns the fileSize.
	 */
	public long getFileSize() {
		return fileSize;
	}
	/**
	 * @return Returns the fileType.
	 */
	public String getFileType() {
		return fileType;
	}
	/**
	 * @param fileName The fileName to set.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * @param filePath The filePath to set.
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	/**
	 * @param fileSize The fileSize to set.
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	/**
	 * @param fileType The fileType to set.
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
}
