package LordaNor;

public interface ImaniaFileOrFolderOperationListener
{
	//Siempre que se le pone un / debe ser una carpeta y no un archivo
	public void folderPath(String folder); 
	
	//Devuelve la ruta del archivo y su tamano
	public void filePath(String file, long fileSize);
	
	/**
	 * Codes 1 to 4 as set in ImaniaFileOrFolderOperation.
	 */
	public void FileOrFolderOperationException(int error);
}
