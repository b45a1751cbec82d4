package unnamed;

public class DownloadEntity2 {

	/**
	 * The Id.
	 */
	private int id;
	/**
	 * The Url.
	 */
	private String url;
	/**
	 * The Filename.
	 */
	private String fileName;
	/**
	 * The Status.
	 */
	private int status;
	/**
	 * The Progress status.
	 */
	private String progressStatus;
	/**
	 * The Content length.
	 */
	private long contentLength;
	/**
	 * The Current offset.
	 */
	private long currentOffset;
	/**
	 * The Save directory path.
	 */
	private String saveDirectoryPath;
	/**
	 * The Save path.
	 */
	private String savePath;
	/**
	 * The Real cause.
	 */
	private Throwable realCause;

	/**
	 * Getter for property 'id'.
	 *
	 * @return Value for property 'id'.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Setter for property 'id'.
	 *
	 * @param id Value to set for property 'id'.
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Getter for property 'url'.
	 *
	 * @return Value for property 'url'.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Setter for property 'url'.
	 *
	 * @param url Value to set for property 'url'.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Getter for property 'fileName'.
	 *
	 * @return Value for property 'fileName'.
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Setter for property 'fileName'.
	 *
	 * @param fileName Value to set for property 'fileName'.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Getter for property 'status'.
	 *
	 * @return Value for property 'status'.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Setter for property 'status'.
	 *
	 * @param status Value to set for property 'status'.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Getter for property 'progressStatus'.
	 *
	 * @return Value for property 'progressStatus'.
	 */
	public String getProgressStatus() {
		return progressStatus;
	}

	/**
	 * Setter for property 'progressStatus'.
	 *
	 * @param progressStatus Value to set for property 'progressStatus'.
	 */
	public void setProgressStatus(String progressStatus) {
		this.progressStatus = progressStatus;
	}

	/**
	 * Getter for property 'contentLength'.
	 *
	 * @return Value for property 'contentLength'.
	 */
	public long getContentLength() {
		return contentLength;
	}

	/**
	 * Setter for property 'contentLength'.
	 *
	 * @param contentLength Value to set for property 'contentLength'.
	 */
	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	/**
	 * Getter for property 'currentOffset'.
	 *
	 * @return Value for property 'currentOffset'.
	 */
	public long getCurrentOffset() {
		return currentOffset;
	}

	/**
	 * Setter for property 'currentOffset'.
	 *
	 * @param currentOffset Value to set for property 'currentOffset'.
	 */
	public void setCurrentOffset(long currentOffset) {
		this.currentOffset = currentOffset;
	}


	/**
	 * Getter for property 'saveDirectoryPath'.
	 *
	 * @return Value for property 'saveDirectoryPath'.
	 */
	public String getSaveDirectoryPath() {
		return saveDirectoryPath;
	}

	/**
	 * Setter for property 'saveDirectoryPath'.
	 *
	 * @param saveDirectoryPath Value to set for property 'saveDirectoryPath'.
	 */
	public void setSaveDirectoryPath(String saveDirectoryPath) {
		this.saveDirectoryPath = saveDirectoryPath;
	}

	/**
	 * Getter for property 'savePath'.
	 *
	 * @return Value for property 'savePath'.
	 */
	public String getSavePath() {
		return savePath;
	}

	/**
	 * Setter for property 'savePath'.
	 *
	 * @param savePath Value to set for property 'savePath'.
	 */
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	/**
	 * Getter for property 'realCause'.
	 *
	 * @return Value for property 'realCause'.
	 */
	public Throwable getRealCause() {
		return realCause;
	}

	/**
	 * Setter for property 'realCause'.
	 *
	 * @param realCause Value to set for property 'realCause'.
	 */
	public void setRealCause(Throwable realCause) {
		this.realCause = realCause;
	}

	/**
	 * To string string.
	 *
	 * @return the string
	 */
	@Override
	public String toString() {
		return "KMDownloadEntity{" +
				"id=" + id +
				", url='" + url + '\'' +
				", filename='" + fileName + '\'' +
				", status=" + status +
				"\n" +
				", progressStatus=" + progressStatus +
				", contentLength=" + contentLength +
				", currentOffset=" + currentOffset +
				", saveDirectoryPath='" + saveDirectoryPath + '\'' +
				", savePath='" + savePath + '\'' +
				", realCause='" + realCause + '\'' +
				'}';
	}
}
