/*
 * Static helpers that read JSR-75 system properties. One reports whether the memory card directory
 * matches a registered file-system root, and another labels a path by which media folder property
 * it contains. The methods are static and synchronized, so calls run one at a time.
 */
package LordaNor;

import java.util.Enumeration;

import javax.microedition.io.file.FileSystemRegistry;

public class ImaniaFileCommonStaticFunctions
{
	static public synchronized boolean existMemCard()
	{
		boolean memcardExist=false;
		String memcardPath=System.getProperty("fileconn.dir.memorycard");
		if(memcardPath!=null)
		{
			Enumeration roots=FileSystemRegistry.listRoots();
			while(roots.hasMoreElements() && !memcardExist)
			{
				String actualMemRoot=(String)roots.nextElement();
				if(memcardPath.indexOf(actualMemRoot)>-1) memcardExist=true;
			}
		}
		return memcardExist;		
	}


	
	
	
	static public synchronized String fileExtensionAnalize(String fileName)
	{
		return null;
	}	
	
	
	
	
	
	static public synchronized String filePathAnalize(String filePathAndFileName)//Clasifica el fichero segun la carpeta del sistema en la que esta
	{		
		String memcardPath=System.getProperty("fileconn.dir.memorycard");
		boolean memcardRootContain=false;
		if (memcardPath!=null)
		{
			memcardRootContain=filePathAndFileName.indexOf(memcardPath)<0?false:true;
			System.out.println("Ruta de la tarjeta de memoria");
		}
//Buscar en la ruta de fotos
		String photos=System.getProperty("fileconn.dir.photos");
		// Photos, videos and tones are checked in that order, and the first contained folder
		// decides the label I, V or S; a path in none of them gives U.
		if(photos!=null)
		{
			if(memcardRootContain) photos=memcardPath+photos.substring(memcardPath.length());
			System.out.println(photos);
			if(filePathAndFileName.indexOf(photos)<0)
			{
			}
			else
				return "I";
	
		}
//Buscar en la ruta de videos
		String videos=System.getProperty("fileconn.dir.videos");
		if(videos!=null)
		{
			if(memcardRootContain) videos=memcardPath+videos.substring(memcardPath.length());
			System.out.println(videos);
			if(filePathAndFileName.indexOf(videos)<0)
			{
			}
			else
				return "V";
		}
//Buscar en la ruta de sonidos
		String tones=System.getProperty("fileconn.dir.tones");
		if (tones!=null)
		{
			if(memcardRootContain) tones=memcardPath+tones.substring(memcardPath.length());
			System.out.println(tones);
			if(filePathAndFileName.indexOf(tones)<0)
			{
			}
			else
				return "S";
		}
		
		return"U";//No es ninguno de los 3 tipos conocidos
	}



}
