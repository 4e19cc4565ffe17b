package BradaDex;

import Peldetro.Idioma;

/*
 * Esta clase contendra todos los datos relevantes a una busqueda. Permitira que los datos se
 * puedan serializar a String.
 */
public class BradaDexFilter 
{
    private String nick = "";
    private String usuario = "";
    private int desde = 0;
    private int hasta = 0;
    private String sea = "";
    private String busque = "";
    private String quiera = "";
    private String pelo = "";
    private String ojos = "";
    private String altura = "";
    private String fisico = "";
    private String zodiaco = "";
    private String provincia="";
    private String pais="";
    private String idioma="";
    
    /*
     * Estructura serializada: por cada filtro relevante se escribe
     * id\u000bvalor\u000b
     * 0-Idioma
     * 1-Nick
     * 2-Usuario
     * 3-Rango de edad
     * 4-Sea
     * 5-Busque
     * 6-Quiera
     * 7-Pelo
     * 8-Ojos
     * 9-Altura
     * 10-Fisico
     * 11-Zodiaco
     * 12-Provincia
     * 13-Pais
     */
    
    public BradaDexFilter()
    {  
    }


    public int getDesde() {
        return desde;
    }


    public int getHasta() {
        return hasta;
    }
    
    public void setDesde(int desde) {
        this.desde = desde;
    }


    public void setHasta(int hasta) {
        this.hasta = hasta;
    }
    
    // Funcion que verifica si el valor introducido es relevante de ser usado o no. Es util para
    // decidir si dicho valor para determinado atributo sea util o no.
    private static boolean isFilled(String s)
    {
        if (s==null) return false;
        if (s.length() == 0)  return false;
        else if (s.compareTo(Idioma.get(155))!=0)
        {
            return true;            
        }
        else return false;
    }
    
        
    private static String encodeField(int keyIdentifier, String value)
    {
        String ret="";
        if (value.compareTo(Idioma.get(423)+"...") == 0) value = "O"; // Se reemplaza el valor por uno generico.
        ret+= keyIdentifier;
        ret+= '\u000b';
        ret+= value;
        ret+= '\u000b';
        return ret;
    }
    
    public String parseToString() 
    {
        String ret="";
        
        if (isFilled(idioma))
        {
            if (idioma.compareTo(Idioma.get(555))==0) ret+= encodeField(0,"ESP");
            else if (idioma.compareTo(Idioma.get(556))==0) ret+= encodeField(0,"ING");
            else if (idioma.compareTo(Idioma.get(557))==0) ret+= encodeField(0,"FRA");
        }
        if (nick.length()>0) ret+= encodeField(1, nick);
        if (usuario.length()>0) ret+= encodeField(2, usuario);
        String edad = getRangoEdad();
        if (edad.length()>0) ret+= encodeField(3, edad);
        if (isFilled(sea)) ret+=encodeField(4,sea);
        if (isFilled(busque)) ret+=encodeField(5,busque);
        if (isFilled(quiera)) ret+=encodeField(6,quiera);
        if (isFilled(pelo)) ret+=encodeField(7,pelo);
        if (isFilled(ojos)) ret+=encodeField(8,ojos);
        if (isFilled(altura)) ret+=encodeField(9,altura);
        if (isFilled(fisico)) ret+=encodeField(10,fisico);
        if (isFilled(zodiaco)) ret+=encodeField(11,zodiaco);
        if (isFilled(provincia)) ret+=encodeField(12,provincia);
        if (isFilled(pais)) ret+=encodeField(13,pais);
        
        return ret;
    }
    
    public void setRangoEdad(int hasta, int desde)
    {
        if (hasta<=0 || desde<=0) return;
        if (hasta > desde)
        {
            this.hasta=hasta;
            this.desde=desde;
        }
        else
        {
            this.hasta=desde;
            this.desde=hasta;
        }
    }


    public String getAltura()
    {
        return altura;
    }


    public String getBusque()
    {
        return busque;
    }


    public String getFisico()
    {
        return fisico;
    }


    public String getIdioma()
    {
        return idioma;
    }


    public String getNick()
    {
        return nick;
    }


    public String getOjos()
    {
        return ojos;
    }


    public String getPais()
    {
        return pais;
    }


    public String getPelo()
    {
        return pelo;
    }


    public String getProvincia()
    {
        return provincia;
    }


    public String getQuiera()
    {
        return quiera;
    }


    public String getRangoEdad()
    {
        if (desde<=0 || hasta<=0) return "";
        return ""+desde+"-"+hasta;
    }


    public String getSea()
    {
        return sea;
    }


    public String getUsuario()
    {
        return usuario;
    }


    public String getZodiaco()
    {
        return zodiaco;
    }


    public void setAltura(String altura)
    {
        this.altura = altura;
    }


    public void setBusque(String busque)
    {
        this.busque = busque;
    }


    public void setFisico(String fisico)
    {
        this.fisico = fisico;
    }


    public void setIdioma(String idioma)
    {
        this.idioma = idioma;
    }


    public void setNick(String nick)
    {
        this.nick = nick;
    }


    public void setOjos(String ojos)
    {
        this.ojos = ojos;
    }


    public void setPais(String pais)
    {
        this.pais = pais;
    }


    public void setPelo(String pelo)
    {
        this.pelo = pelo;
    }


    public void setProvincia(String provincia)
    {
        this.provincia = provincia;
    }


    public void setQuiera(String quiera)
    {
        this.quiera = quiera;
    }


    public void setSea(String sea)
    {
        this.sea = sea;
    }


    public void setUsuario(String usuario)
    {
        this.usuario = usuario;
    }


    public void setZodiaco(String zodiaco)
    {
        this.zodiaco = zodiaco;
    }
    
}
