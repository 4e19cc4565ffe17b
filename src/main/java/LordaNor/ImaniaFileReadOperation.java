/*
 * Background thread that reads a whole file as text and passes it to a listener. run opens the URL
 * read-only. If the file exists, it decodes it with InputStreamReader's default encoding in
 * 1024-character chunks and calls readedFile with the text; if not, it calls readedFile with null.
 * An IOException is printed and no callback is made.
 */
package LordaNor;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class ImaniaFileReadOperation extends Thread
{
    private String filePath;
    private ImaniaFileReadOperationListener     listener;

    /**
     *
     * @param filePath
     * @param listener
     */
    public ImaniaFileReadOperation(String filePath,
                            ImaniaFileReadOperationListener listener)
    {
        this.filePath = filePath;
        this.listener = listener;
    }

    /**
     *
     */
    public void run()
    {

        try
        {

            FileConnection fc = (FileConnection)Connector.open(filePath, Connector.READ);
            if (fc.exists())
            {
                InputStream is = fc.openInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                StringBuffer sb = new StringBuffer();
                char[] buf = new char[1024];
                int read;
                // read returns -1 at the end of the stream; only the count actually read is
                // appended, so a short last chunk adds no stale characters.
                while((read = isr.read(buf)) != -1)
                    sb.append(buf, 0, read);

                System.out.println("Archivo size -> "+sb.length());
                isr.close();
                is.close();
                fc.close();
                if (listener != null)
                    listener.readedFile(sb.toString());
                    return;
            }

            if (listener != null)
                listener.readedFile(null);

        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }

    }// End run()

}// End class
