/*
 * Holds nine profile text fields and converts them to and from two forms: a byte array that
 * SerializationUtils builds from a Vector, and a length-prefixed string from getModifiedParse.
 * serialize and deserialize share one field order (pelo, ojos, altura, fisico, zodiaco, masInfo,
 * ciudad, provincia, pais), so a field added or moved must be changed in both. Each setter raises
 * the modified flag, while the constructors and deserialize leave it untouched; callers read it
 * with hasBeenModified and reset it with setHasBeenModified.
 */
package User;

import Common.SerializationUtils;

import java.util.Vector;

public class Perfil {

    private String pelo;
    private String ojos;
    private String altura;
    private String fisico;
    private String zodiaco;
    private String masInfo;
    private String ciudad;
    private String provincia;
    private String pais;
    /**
     * No constructor assigns it, so it starts false; only the setters and setHasBeenModified
     * change it.
     */
    private boolean modified = false;

    /**
     * Fields start as empty strings rather than null, so getModifiedParse can take each length at
     * once.
     */
    public Perfil() {
        this.pelo = "";
        this.ojos = "";
        this.altura = "";
        this.fisico = "";
        this.zodiaco = "";
        this.masInfo = "";
        this.ciudad = "";
        this.provincia = "";
        this.pais = "";
    }

    /**
     * Fills the fields from bytes produced by serialize; the modified flag stays false.
     */
    public Perfil( byte[] serializedData ){
        deserialize( serializedData );
    }

    /**
     * Stores the values as given, null included; a null field later makes getModifiedParse throw a
     * NullPointerException when it asks for the length.
     */
    public Perfil(String pelo, String ojos, String altura, String fisico, String zodiaco, String masInfo, String ciudad, String provincia, String pais) {
        this.pelo = pelo;
        this.ojos = ojos;
        this.altura = altura;
        this.fisico = fisico;
        this.zodiaco = zodiaco;
        this.masInfo = masInfo;
        this.ciudad = ciudad;
        this.provincia = provincia;
        this.pais = pais;
    }

    /**
     * Packs the fields into a Vector in the fixed order that deserialize reads back by index 0 to
     * 8.
     */
    public byte[] serialize(){
        Vector v = new Vector();
        v.addElement( pelo );
        v.addElement( ojos );
        v.addElement( altura );
        v.addElement( fisico );
        v.addElement( zodiaco );
        v.addElement( masInfo );
        v.addElement( ciudad );
        v.addElement( provincia );
        v.addElement( pais );

        return SerializationUtils.serialize( v );
    }

    /**
     * Reads the nine strings by position; a Vector with fewer than nine elements makes elementAt
     * throw, and an element that is not a String fails the cast.
     */
    public void deserialize( byte[] serializedData ){
        Vector v = SerializationUtils.deserialize( serializedData );
        this.pelo = (String)v.elementAt( 0 );
        this.ojos = (String)v.elementAt( 1 );
        this.altura = (String)v.elementAt( 2 );
        this.fisico = (String)v.elementAt( 3 );
        this.zodiaco = (String)v.elementAt( 4 );
        this.masInfo = (String)v.elementAt( 5 );
        this.ciudad = (String)v.elementAt( 6 );
        this.provincia = (String)v.elementAt( 7 );
        this.pais = (String)v.elementAt( 8 );
    }

    /**
     * Builds one string in which each field is preceded by a single char whose code is that
     * field's length, in the same order as serialize. For pelo "rubio" and ojos "" the output
     * starts with char 5, then rubio, then char 0. Every field is written whatever the modified
     * flag says.
     */
    public String getModifiedParse(){
        String parsed = "";

        // The cast keeps only the low 16 bits of the length.
        parsed += (char)this.getPelo().length();
        parsed += this.getPelo();
        parsed += (char)this.getOjos().length();
        parsed += this.getOjos();
        parsed += (char)this.getAltura().length();
        parsed += this.getAltura();
        parsed += (char)this.getFisico().length();
        parsed += this.getFisico();
        parsed += (char)this.getZodiaco().length();
        parsed += this.getZodiaco();
        parsed += (char)this.getMasInfo().length();
        parsed += this.getMasInfo();
        parsed += (char)this.getCiudad().length();
        parsed += this.getCiudad();
        parsed += (char)this.getProvincia().length();
        parsed += this.getProvincia();
        parsed += (char)this.getPais().length();
        parsed += this.getPais();

        return parsed;
    }

    /**
     * @return the altura
     */
    public String getAltura() {
        return altura;
    }

    /**
     * @return the ciudad
     */
    public String getCiudad() {
        return ciudad;
    }

    /**
     * @return the fisico
     */
    public String getFisico() {
        return fisico;
    }

    /**
     * @return the masInfo
     */
    public String getMasInfo() {
        return masInfo;
    }

    /**
     * @return the ojos
     */
    public String getOjos() {
        return ojos;
    }

    /**
     * @return the pais
     */
    public String getPais() {
        return pais;
    }

    /**
     * @return the pelo
     */
    public String getPelo() {
        return pelo;
    }

    /**
     * @return the provincia
     */
    public String getProvincia() {
        return provincia;
    }

    /**
     * @return the zodiaco
     */
    public String getZodiaco() {
        return zodiaco;
    }

    /**
     * @param altura the altura to set
     */
    public void setAltura(String altura) {
        this.altura = altura;
        this.modified = true;
    }

    /**
     * @param ciudad the ciudad to set
     */
    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
        this.modified = true;
    }

    /**
     * @param fisico the fisico to set
     */
    public void setFisico(String fisico) {
        this.fisico = fisico;
        this.modified = true;
    }

    /**
     * @param masInfo the masInfo to set
     */
    public void setMasInfo(String masInfo) {
        this.masInfo = masInfo;
        this.modified = true;
    }

    /**
     * @param ojos the ojos to set
     */
    public void setOjos(String ojos) {
        this.ojos = ojos;
        this.modified = true;
    }

    /**
     * @param pais the pais to set
     */
    public void setPais(String pais) {
        this.pais = pais;
        this.modified = true;
    }

    /**
     * @param pelo the pelo to set
     */
    public void setPelo(String pelo) {
        this.pelo = pelo;
        this.modified = true;
    }

    /**
     * @param provincia the provincia to set
     */
    public void setProvincia(String provincia) {
        this.provincia = provincia;
        this.modified = true;
    }

    /**
     * @param zodiaco the zodiaco to set
     */
    public void setZodiaco(String zodiaco) {
        this.zodiaco = zodiaco;
        this.modified = true;
    }

    /**
     * The only way to clear the flag once a setter has raised it.
     */
    public void setHasBeenModified( boolean modified ){
        this.modified = modified;
    }

    public boolean hasBeenModified(){
        return this.modified;
    }

}
