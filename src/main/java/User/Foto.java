/*
 * Wraps raw image bytes as a record store element and stores them unchanged. It decodes them into
 * a full image or a thumbnail sized to the screen. Only setImageData raises the modified flag.
 */
package User;

import Common.AbstractRecordStoreElement;
import Common.CommonStaticFunctions;

import javax.microedition.lcdui.Image;

public class Foto extends AbstractRecordStoreElement{
    public byte[] imageData;
    public boolean modified;
    
    public Foto(){
        imageData=null;
        modified=false;
    }
    
    public Foto(byte[] data){
        imageData=data;
        modified=false;
    }
    
    public Foto(int id, byte[] inputData){
        super(id,inputData);
        modified=false;
    }
    
    /**
     * Orders photos by ascending record store id.
     */
    public int compareTo(AbstractRecordStoreElement element){
        return (this.getRecordStoreId()-element.getRecordStoreId());
    }
    
    /**
     * With no image, an empty array is returned instead of null.
     */
    public byte[] serialize(){
        if(imageData!=null){
            return imageData;
        }
        else{
            return "".getBytes();
        }
    }
    
    /**
     * Keeps the given array itself without copying it and leaves modified unchanged.
     */
    public void deserialize(byte[] dataInput){
        imageData=dataInput;
    }
    
    public byte[] getImageData(){
        return imageData;
    }
    
    public void setImageData(byte[] data){
        imageData=data;
        modified=true;
    }
    
    /**
     * Returns null when there are no bytes; the image is decoded again on every call.
     */
    public Image getImage(){
        Image im=null;
        if(imageData!=null){
            im=Image.createImage(imageData,0,imageData.length);
        }
        return im;
    }
    
    public Image getImageThumb(){
        Image im=getImage();
        if(im!=null){
            int width=CommonStaticFunctions.getScreenWidth();
            // Screens 176 pixels wide or narrower get a 46x36 thumbnail; wider screens get 92x72.
            if( width<=176){
                im= CommonStaticFunctions.createThumbnail(im,46,36);
            }
            else{
                im= CommonStaticFunctions.createThumbnail(im,92,72);
            }
            return im;
        }
        return null;
    }
    
    public boolean hasBeenModified(){
        return modified;
    }
    public void setHasBeenModified(boolean mod){
        modified=mod;
    }

}
