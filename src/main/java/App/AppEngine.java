package App;

import Agenda.AgendaList;

import App.Listeners.ActualizarListaPaisOperadorListener;
import App.Listeners.AltaFichaListener;
import App.Listeners.BuddyListListener;
import App.Listeners.ConfirmationAlertListener;
import App.Listeners.DownloadFileListener;
import App.Listeners.FichaPreviewObserver;
import App.Listeners.ImsListener;
import App.Listeners.ImsSenderListener;
import App.Listeners.LoginListener;
import App.Listeners.ModificaParteFichaListener;
import App.Listeners.PideSMSPagoListener;
import App.Listeners.RecuperarCuentaListener;
import App.Listeners.RecuperarPasswordListener;

import Common.CommonStaticFunctions;

import Gui.ScreenBuddyList2;
import Gui.ScreenLoaderInterface;

import BradaDex.BradaDexObserver;

import EldaTia.AvisoNuevoIms;
import EldaTia.Ims;
import EldaTia.ImsPool;

import Peldetro.Idioma;

import Messenger.BuddyContact;
import Messenger.ChatMessage;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;

import Tcp.TcpEngine;
import Tcp.TcpEngineListener;
import Tcp.TcpEngineReaderListener;

import User.Cuenta2;
import User.Ficha;
import User.FichasPool;
import User.Foto;
import User.Identidad;
import User.OperadorList;
import User.PaisesList;
import User.Perfil;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public class AppEngine implements TcpEngineListener,TcpEngineReaderListener, ConfirmationAlertListener{

	
	private static AgendaList agenda = null;
	private static ImsPool buzon = null;
	private static ImsPool borrador = null;
	private static ImsPool enviados = null;
	private static AppEngine instance = null;
	
	//se setea al enviar un IMS y se reemplaza al enviar otro
	private ImsSenderListener imsSenderListener = null;
	private TcpEngine tcpEngine = null;
	private Vector pendingData = null;
	private Vector pendingCodes = null;
	private ImsListener imsListener = null;
	private AltaFichaListener altaFichaListener = null;
	private LoginListener loginListener = null;
	private PaisesList paisesList = null;
	private OperadorList operadorList = null;
	private ActualizarListaPaisOperadorListener actualizarListener=null;
	private PideSMSPagoListener pideSMSPagoListener = null;
	private RecuperarCuentaListener recuperarCuentaListener = null;
	private Ficha ficha = null;
	private ModificaParteFichaListener modificaParteFichaListener = null;
	private DownloadFileListener downloadFileListener = null;
	private long imsDateSync = 0;
	private BradaDexObserver bradaDexObserver = null;
	private FichaPreviewObserver fichaPreviewObserver = null;
	private BuddyListListener buddyListListener = null;
	public RecuperarPasswordListener recuperarPasswordListener = null;
	
	public void setFichaActiva(Ficha ficha){
		this.ficha=ficha;
		// The agenda and the IMS lists hold one account's data: the next use loads them for this one.
		agenda=null; buzon=null; borrador=null; enviados=null;
	}
	
	public Ficha getFicha(){
		if (ficha == null){
			ficha = getFichasPool().getFichaActiva();
		}
		return ficha;
	}
	
	public AppEngine(ScreenLoaderInterface sli) {
		instance = this;
	}
	
	public void AltaCuenta(Cuenta2 cuenta,AltaFichaListener altaFichaListener){
		this.altaFichaListener = altaFichaListener;
		send(Codigos.EAltaCuenta, cuenta.parseCuentaToServer());
		
	}
	
	public void AltaFicha(Ficha ficha,AltaFichaListener altaFichaListener){
		this.altaFichaListener = altaFichaListener;
		send(Codigos.EAltaFicha, ficha.parseFichaToServer(true));
	}
	
	public void ModificarFicha(Ficha ficha){
		send(5, ficha.parseModifiedFichaToServer());
		System.out.println("Falta listaner de esta operacion ModificarFicha");
	}

	public void LoginModificarCuenta(String login, String password,
			LoginListener loginListener) {
		this.loginListener = loginListener;
		login=((char)login.length())+login;
		send(Codigos.ELoginModificarCuenta, login+
				((char)password.length())+password);
		
	}
	public void ModificarCuenta(Cuenta2 cuenta,AltaFichaListener altaFichaListener){
		this.altaFichaListener = altaFichaListener;
		String aSend=((char)cuenta.getLogin().length())+cuenta.getLogin();
		aSend+=((char)cuenta.getPassword().length())+cuenta.getPassword();
		aSend+=((char)cuenta.getPregunta().length())+cuenta.getPregunta();
		aSend+=((char)cuenta.getRespuesta().length())+cuenta.getRespuesta();
		aSend+=((char)cuenta.getMail().length())+cuenta.getMail();

		send(Codigos.EModificarCuenta, aSend);
		System.out.println("Falta listaner de esta operacion ModificarCuenta");
	}
	
	public void modificaParteFicha(String parte,ModificaParteFichaListener modificaParteFichaListener){
		this.modificaParteFichaListener=modificaParteFichaListener;
		String version="";
		String userId="";
		if (getFicha()!=null) {
			version=getFicha().getVersion();
			userId=getFicha().getCuenta().getUserId();
		}
		String strSend="\0"
		+((char)version.length())+version
		+((char)userId.length())+userId
		+parte;
		send(Codigos.EModificarFicha, strSend);
	}
	
	public void ModificarIdentidad(Identidad identidad,
			ModificaParteFichaListener listener){
		modificaParteFicha("\u0001"+
				identidad.getModifiedParse(), listener);
		
	}
	
	public void ModificarPerfil(Perfil perfil,
			ModificaParteFichaListener listener){
		modificaParteFicha("\u0002"+
				perfil.getModifiedParse()	, listener);
		
	}
	
	public void ModificarFoto(Foto foto,
			ModificaParteFichaListener listener){
		if (foto!=null && foto.getImageData()!=null) {
			modificaParteFicha("\u0003"+
					new String(foto.getImageData()), listener);
		}else{
			modificaParteFicha("\u0003", listener);
		}
	}
	
	public void RecuperarPassword(String email,
			RecuperarPasswordListener recuperarPasswordListener){
		this.recuperarPasswordListener=recuperarPasswordListener;
		send(Codigos.ERecuperarPassword, email);
	}
	
	public void RecuperarCuenta(String login, String mail,
			RecuperarCuentaListener recuperarCuentaListener) {
		
		this.recuperarCuentaListener=recuperarCuentaListener;
		String aSend=""+((char)login.length())+login;
		aSend+=((char)mail.length())+mail;
		send(Codigos.ERecuperaCuentaRequest, ""+aSend);
	}
	
	public void send(int code,String data){
		boolean sended=false;
		if (tcpEngine!=null) {
			if (tcpEngine.isConnectado()) {
				sended=true;
				tcpEngine.write(code,data);
			}
		}
		if (!sended) {
			//se encola hasta que la conexion este configurada
			if (pendingCodes==null) 
				pendingCodes=new Vector();
			if (pendingData==null) 
				pendingData=new Vector();
			pendingCodes.addElement(Integer.toString(code)); 
			pendingData.addElement(data);
			if (tcpEngine==null) {
				connect();
			}
			
		}
	}
	
	
	public void connect(){
		AppConfigData2 data = new AppConfigData2();
		
		tcpEngine=new TcpEngine("socket://"+data.getUrl()+":1500",this,this);
		tcpEngine.start();
	}
	
	public void conected() {
		sendClientInfo();
	}

	public void connectionError(String error) {
		tcpEngine=null;
		if (loginListener!=null) {
			loginListener.ConnectionFaliled(error);
		}else{
			MyAlert alert=new MyAlert(Idioma.get(6),
					error,null,AlertType.ERROR);
					CommonStaticFunctions.getLoader().loadScreen(alert,
							CommonStaticFunctions.getDisplay().getCurrent());	
		}
		
	}

	
	public void configurado() {
		String codeStr; 
		String sendStr;
		int code=-1;
		for (int i = 0; i < pendingCodes.size(); i++) {
			codeStr=(String) pendingCodes.elementAt(i); 
			sendStr=(String)pendingData.elementAt(i);
			if (codeStr!=null)
				code=Integer.parseInt(codeStr);
			if (sendStr!=null)
				tcpEngine.write(code,sendStr);
		}
		pendingCodes.removeAllElements();
		pendingData.removeAllElements();
		pendingCodes=null;
		pendingData=null;
		
	}

	public void disconected(int reason) {
		System.out.println("Socket Desconectado razon -> "+reason);
		
	}

	public void readError(int reason) {
		System.out.println("Socket read Error -> "+reason);
		
	}

	public void recievedData(int code, byte[] aData) {
		try {
			recievedData2(code,aData);
		} catch (Exception e) {
			System.out.println("Error al interpretar un codigo de entrada. \n"
					+e.toString());
			System.out.println("Codigo -> "+code+" aData -> "+aData);
			CommonStaticFunctions.launchErrorAlert(e.toString());
		}
	}

	public void recievedData2(int code, byte[] aData) {
		String data="";
		
		try {
			data = new String(aData,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		switch (code) {
		case Codigos.RELoggedIn:
			if (loginListener!=null) {
				loginListener.LoginOk();
				loginListener=null;
			}
			System.out.println("login Correcto");
			break;
		case Codigos.RELoginFailed:
			if (loginListener!=null) {
				loginListener.LoginFailed();
				loginListener=null;
			}
			System.out.println("login Incorrecto");
			break;
		case Codigos.REDoLogin:
			System.out.println("Servidor pide un login");
			if (data.length()==15){
				Calendar timeServidor=CommonStaticFunctions.parseCalendarString(data,true);
				imsDateSync=Calendar.getInstance().getTime().getTime()-
				timeServidor.getTime().getTime();
			}
			break;
		case Codigos.REServerQuestionModelYesNo:
			ConfirmationAlert confirmationAlert= new ConfirmationAlert(
					"",data,null,AlertType.CONFIRMATION,
					CommonStaticFunctions.getDisplay().getCurrent(),
					CommonStaticFunctions.getLoader(),this,
					Idioma.get(28),Idioma.get(29));
					CommonStaticFunctions.getLoader().loadScreen(
							confirmationAlert,
							CommonStaticFunctions.getDisplay().getCurrent());

			break;
		case Codigos.RELoggedModificarCuenta:
			if (loginListener!=null) {
				loginListener.LoginOk();
				loginListener=null;
			}
			break;
		case Codigos.RELoginFailedModificarCuenta:
			if (loginListener!=null) {
				loginListener.LoginFailed();
				loginListener=null;
			}
			break;
		case Codigos.RESearchCountResult:
			if (bradaDexObserver!=null) {
				bradaDexObserver.searchCountResult(data);
			}else{
				System.out.println("Search observer = null");
			}
			
			break;
			
		case Codigos.RESearchResultList:
			if (bradaDexObserver!=null) {
				bradaDexObserver.unParseSearchList(data);
			}else{
				System.out.println("Search observer = null");
			}
			
			break;
		case Codigos.RERecuperarFichaResponse:
			System.out.println("Recibido ERecuperarFichaResponse");
			if (data.charAt(0)==(char)0) {
				//Error en login y password
				System.err.println("ERecuperarFichaResponse> Error login pass");
				if (recuperarCuentaListener!=null) {
					recuperarCuentaListener.ErrorAlRecuperarFicha();
					recuperarCuentaListener=null;
				}
			}else{

				Ficha ficha=new Ficha();
				ficha.unParseRecuperarFichaFromServer(data);
			
				FichasPool fichas=getFichasPool();
				if (fichas.size()==0) {
					ficha.setActiva(true);
				}
				fichas.add(ficha);
				
				if (recuperarCuentaListener!=null) {
					recuperarCuentaListener.FichaRecuperada();
					recuperarCuentaListener=null;
				}
				
				System.gc();
			}
			break;
		case Codigos.REFichaPreviewResponse:
			if (fichaPreviewObserver!=null) {
				fichaPreviewObserver.fichaPreview(data);
			}
			fichaPreviewObserver=null;
			break;
		case Codigos.RENotificationAcountAcepted:
			System.out.println("Cuenta aceptada");
			if (altaFichaListener!=null) {
				altaFichaListener.notifyValidAccount(data);
			}
			break;
		case Codigos.RENotificationAcountRejected:
				if (altaFichaListener!=null) {
					altaFichaListener.notifyInvalidAccount(data);
					altaFichaListener=null;
				}
				System.out.println("Cuenta Rechazada");
				System.out.println("Data> "+data);
			break;
		case Codigos.RENotificationFichaModified:
				if (modificaParteFichaListener!=null) {
					modificaParteFichaListener.ModificacionRealizada();
					modificaParteFichaListener=null;
				}
				System.out.println("Ficha Modificada");
			break;
		case Codigos.RENotificationFichaUploaded:
			
			if (altaFichaListener!=null) {
				altaFichaListener.fichaUploaded();
			}
			System.out.println("Ficha Subida");
			System.out.println("Server>"+data);
			altaFichaListener=null;
			break;
		case Codigos.RENotificationFichaUploadError:
			if (altaFichaListener!=null) {
				altaFichaListener.notifyInvalidAccount(data);
				altaFichaListener=null;
			}
			System.out.println("Error al subir la ficha");
			break;
		case Codigos.RENotificationFichaModifiedError:
			if (modificaParteFichaListener!=null) {
				modificaParteFichaListener.ErrorAlModificar(data);
				modificaParteFichaListener=null;
			}
			System.out.println("error al modificar la ficha");
			break;
		case 62:
			System.out.println("RECodeConfirmationResponse aData > "+data);
			if (pideSMSPagoListener!=null) {
				pideSMSPagoListener.confirmacion(data);
				pideSMSPagoListener=null;
			}
			break;
		case 60:
			int a=0;
			int longitud=(char)data.charAt(a);
			String from=data.substring(++a, a+longitud);
			a+=longitud;
			
			longitud=(char)data.charAt(a);
			String mensaje=data.substring(++a, a+longitud);
			a+=longitud;
			
			
			String number=data.substring(a);
			if (pideSMSPagoListener!=null) {
				pideSMSPagoListener.smsPago(mensaje,number,from);
				pideSMSPagoListener=null;
			}
			break;
		case Codigos.REPaisesListRespone:
			System.out.println("Recibida Lista de paises");
			if (paisesList!=null) {
				try {
					paisesList.digestServerList(data);
				} catch (Exception e) {
					System.out.println("Error al parsear una lista de paises");
					System.out.println(e.toString());
				}
				if (actualizarListener!=null) {
					actualizarListener.ListaPaisesActualizada();
					actualizarListener=null;
				}
			}
			break;
		case Codigos.REOperadorasListRespone:
			System.out.println("Recibida Lista de Operadores");
			if (operadorList!=null) {
				try {
					operadorList.digestServerOperadorList(data);
				} catch (Exception e) {
					System.out.println("Error al parsear una lista de operadores");
					System.out.println(e.toString());
				}
				if (actualizarListener!=null) {
					actualizarListener.ListaOperadoresActualizada();
					actualizarListener=null;
				}
			}
			break;
		case Codigos.REConfigParamsRecieved:
			configurado();
			break;
		case Codigos.REFilePart:
			System.out.println("Recibida parte de archivo");
			if (downloadFileListener!=null) {
				downloadFileListener.DownloadedPart(data);
			}
			break;
		case Codigos.REFileCompleted:
			System.out.println("El archivo se descargo correctamente");
			if (downloadFileListener!=null) {
				downloadFileListener.DownloadComplete();
			}
			break;
		case Codigos.REImsPartRecieved:
			if (imsSenderListener!=null) {
				imsSenderListener.nextPartOfMessage(data.charAt(0),data.charAt(1));
			}
			break;
		case Codigos.REImsLargoCompletado:
			if (imsSenderListener!=null) {
				imsSenderListener.nextPartOfMessage(data.charAt(0),data.charAt(1));
			}
			break;
		case Codigos.REFileDownloadError:
			System.out.println("Ocurrio un error en la recepcion del archivo");
			if (downloadFileListener!=null) {
				downloadFileListener.DownloadError(data.charAt(0));
			}
			break;
		case Codigos.ERecoverPasswordResponseOk:
			if (recuperarPasswordListener!=null) {
				recuperarPasswordListener.passwordEnviado(data);
			}
			break;
		case Codigos.ERecoverPasswordResponseError:
			if (recuperarPasswordListener!=null) {
				recuperarPasswordListener.errorEnRecuperacion(data);
			}
			break;
		case 34:
			if (data.charAt(0)==(char)0) {
				//cuenta caducada
				System.out.println("Cuenta caducada.");
			}else{
				//cuenta valida
				
				if (data.charAt(1)==(char)0) {
					System.out.println("Ims Enviado");
					if (imsSenderListener!=null) {
						imsSenderListener.imsSended(data.charAt(0));
						
					}
				}else{
					System.err.println("Error al enviar Ims: "+data);
					if (imsSenderListener!=null) {
						imsSenderListener.imsSendedError(data.charAt(0),data.substring(1));
						
					}
				}
			}
			break;
		case 31:
			System.out.println("login Correcto");
			try {
				char diasDeCuota=data.charAt(0);
				System.out.println("Dias de cuota --> "+(int)diasDeCuota);
				if (diasDeCuota==(char)0) {
					diasDeCuota=data.charAt(1);
					System.out.println("No le quedan dias de cuota.");
					System.out.println("Tiene "+(int)diasDeCuota+" imss sin leer");
					if (imsListener!=null) {
						imsListener.notifyCuentaCaducada(diasDeCuota);
					}
					if (loginListener!=null) {
						loginListener.CuentaCaducada(diasDeCuota);
					}
				}else{//Todo OK
					//aqui se parsean los mensajes pendientes
					String mensajesData=data.substring(1,data.length());
					int cantidadDeImss=getBuzonInstance().
					           digestServerImsList(mensajesData);
					if (diasDeCuota==(char)100) {
						if (imsListener!=null) {
							imsListener.notifyNuevoIms();
						}
						if (loginListener!=null) {
							loginListener.LoginOk();
						}
					}else{
						if (imsListener!=null) {
							imsListener.notifyDiasDeCuota(diasDeCuota);
						}
						if (loginListener!=null) {
							loginListener.DiasDeCuota(diasDeCuota);
						}
					}
					send(33,"a");
					if (cantidadDeImss>0) {
						AvisoNuevoIms aviso=new AvisoNuevoIms();
						aviso.efectoNuevoIms();
					}
				}
				
			} catch (Exception e) {
				System.out.println("Error parseando mensajes confirmacion no enviada");
				System.out.println(e.toString());
			}
			loginListener=null;
			break;
		case Codigos.REBuddyItem:
			if (buddyListListener!=null) {
				buddyListListener.insertContact(new BuddyContact(data,2));
			}
			break;
		case Codigos.REBuddyUpdate:
			if (buddyListListener!=null) {
				buddyListListener.updateContact(new BuddyContact(data,2));
			}
			break;
		case Codigos.REBuddyList:
			boolean primerCharNulo=data.charAt(0)=='\0';
			if (buddyListListener!=null) {
				if (data.length()>1) {
					buddyListListener.digestBuddyList(data);
				}else{
					buddyListListener.endOfList();
				}
			}
			if (!primerCharNulo && buddyListListener!=null) {
				buddyListListener.setSessionStatus(true);
			}
			break;
		case Codigos.RESessionStatus:
			if (buddyListListener!=null) {
				buddyListListener.setSessionStatus(data.charAt(0)=='1');
			}
			break;
		case Codigos.REBuddyDeleted:
			if (buddyListListener!=null) {
				buddyListListener.deleteContact(data);
			}
			break;
		case Codigos.REChatMessage:
			sendChatMessageConfirmation();
			int pos=0;
			char longitudId=data.charAt(pos);
			String fromUserId=data.substring(++pos,pos+(int)longitudId);
			String mensajeData=data.substring(pos+(int)longitudId);
			ChatMessage message=new ChatMessage();
			message.unparseFromServer(mensajeData);
			ScreenBuddyList2.getInstance().
			newChatMessage(fromUserId,message);
			break;

		case Codigos.REImsNuevo:
			System.out.println("Servidor notifica tiene nuevo ims");
			pideIms();
			System.out.println("Data REImsNuevo "+data);
			break;
			
		
		case Codigos.REPingRequest:
			System.out.println("Recibido PING");
			send(Codigos.EPingResponse, "a");
			break;

		case Codigos.RENotificationSesionImsRobada:
			System.out.println("Notificacion del servidor: Sesion ims robada");
			break;

		case Codigos.RENotificationTitledOkMessage:
			int ib=0;
			char longitud1=data.charAt(ib);
			String header=data.substring(++ib,ib+(int)longitud1);
			String body=data.substring(ib+(int)longitud1);
			System.out.println("Notificacion del servidor: \n header -> "+header+
					"\n body -> "+body);
			MyAlert notificacionAlert=new MyAlert(header,
					body,null,AlertType.INFO);
			CommonStaticFunctions.getLoader().loadScreen(notificacionAlert,CommonStaticFunctions.getDisplay().getCurrent());	
			
			break;
		case Codigos.RENotificationMessage:
			System.out.println("Notificacion del servidor: "+data);
			MyAlert notificacionAlert2=new MyAlert(
					Idioma.get(481)+":",
					data,null,AlertType.INFO);
			CommonStaticFunctions.getLoader().loadScreen(notificacionAlert2, CommonStaticFunctions.getDisplay().getCurrent());	
			break;
		default:
			System.out.println("Codigo desconocido > "+code+" data> "+data);
			break;
		}
	}
	
	public void DownloadFile(String fileName,DownloadFileListener listener){
		this.downloadFileListener=listener;
		send(Codigos.EDownloadFile, fileName);
	}
	
	public void DownloadFilePartConfirmation(){
		send(Codigos.EDownloadPartConfirmation, "a");
	}
	
	public void FileDownloadedConfirmation(){
		send(Codigos.EFileDownloaded, "a");
	}
	
	public void cancelDownload(){
		send(Codigos.ECancelDownload, "a");
	}
	
	public void disconnect(){
		if (tcpEngine!=null) {
			tcpEngine.stopEngine();
			tcpEngine=null;
		}
		System.gc();
    }
	
	public void cerrarSesion(){
		send(Codigos.EDisconnect, "c");
		if (buddyListListener!=null) {
			buddyListListener.setSessionStatus(false);
		}
		disconnect();
	}

	public void forceTcpReset(){
		tcpEngine=null;
	}
	
	public void hacerLogin(LoginListener loginListener,
			               String login,String password) {
		this.loginListener=loginListener;
		send(Codigos.ELogin,""+
				((char)login.length())+login+
				((char)password.length())+password);
		System.out.println("Haciendo Login");
		
	}

	public void pideIms() {
		send(Codigos.EPideImsList,"a");
		
	}
	
	public void enviaIms(Ims ims,ImsSenderListener asker) throws Exception {
		this.imsSenderListener=asker;
		send(Codigos.EEnviaIms,ims.parseToServerStream());
		if (ims.getType()==Ims.BORRADOR) {
			getBorradorInstance().remove(ims);
		}
		System.gc();
	}
	
	public void sendLongIms(String ims,ImsSenderListener asker) {
		this.imsSenderListener=asker;
		send(Codigos.EEnviaImsLargo,ims);
	}
	

	
	public void sendLongImsCancelation(){
		if (tcpEngine!=null ) {
			if (tcpEngine.isConnectado()) {
				send(Codigos.EEnviaCancelacionImsLargo,"a");
			}
		}
	}
	
	public void sendLongImsCompleted(){
		if (tcpEngine!=null ) {
			if (tcpEngine.isConnectado()) {
				send(Codigos.EEnviaImsLargoCompletado,"a");
			}
		}
	}

	public void actualizarListaPaises(ActualizarListaPaisOperadorListener actualizarListener){
		this.actualizarListener=actualizarListener;
		paisesList = new PaisesList();
		String version = "0";
		if(paisesList.size() > 0)
			version = paisesList.getPaisByVectorId(0).getVersion();
		send(Codigos.EPaisesListRequest,version);
		System.out.println("Pidiendo lista de paises");
	}
	
	public void actualizarListaOperador(String idPais,ActualizarListaPaisOperadorListener actualizarListener){
		this.actualizarListener=actualizarListener;
		operadorList = new OperadorList(idPais);
		String version = "0";
		if(operadorList.size() > 0)
			version = operadorList.getOperadorByVectorId(0).getVersion();
		send(Codigos.EOperadorasListRequest,""+
				((char)version.length())+version+
				((char)idPais.length())+idPais);
		
		System.out.println("Pidiendo lista de Operadores de "+idPais);
	}
	
	public void setImsListener(ImsListener listener){
		this.imsListener=listener;
	}

	public void PideInfoPagoSMS(String numerToSend, String codOperador,int importe, 
			PideSMSPagoListener pideInfoPagoSMS) {
		this.pideSMSPagoListener=pideInfoPagoSMS;
		send(60,""+(char)numerToSend.length()+numerToSend+
				(char)Integer.toString(importe).length()+Integer.toString(importe)+
				(char)codOperador.length()+codOperador);
	}
	
	public void confirmaCodigo(String dato2,String dato3,String dato4,int nroOpcion,
			String userId,PideSMSPagoListener pagoListener) {
		this.pideSMSPagoListener=pagoListener;
		String nroOpcionString=""+nroOpcion;
		String serverSend="";
		
		serverSend+=""+(char)dato2.length()+dato2;
		serverSend+=""+(char)dato3.length()+dato3;
		serverSend+=""+(char)dato4.length()+dato4;
		serverSend+=""+(char)nroOpcionString.length()+nroOpcionString;
		serverSend+=""+(char)userId.length()+userId;
		
		send(62, serverSend);
		
	}

	public void busquedaInternet(BradaDexObserver observer) {
		bradaDexObserver=observer;
		
		send(Codigos.EBuscar,	"1");
	}
	
	public void busquedaDameXmas(BradaDexObserver observer){
		bradaDexObserver=observer;
		send(Codigos.EBuscar,	"+");
	}
	
	public void aplicarFiltro(String filtro) {
		if (filtro.length()>0) {
			send(Codigos.EBuscar,filtro);
		}else{
			send(Codigos.EBuscar,"9");
			System.out.println("Ni idea de pa ke este codigo en aplicar filtro"+
					" parametro 9 codigo 11");
		}
	}
	
	public void pideFichaPreview(String cuentaId,FichaPreviewObserver observer){
		String screenTam=""+(CommonStaticFunctions.getScreenHeight()-15)+"x"+
				(CommonStaticFunctions.getScreenWidth()-15);
		String data="\0"+((char)cuentaId.length())+cuentaId+
		((char)screenTam.length())+screenTam;
	
		this.fichaPreviewObserver=observer;
		send(Codigos.EFichaPreviewRequest,data);
	}
	
	private void sendClientInfo(){
		//version cliente+pais+idioma+ancho de pantalla
		String version="1.0.1";
		String pais="ES";
		AppConfigData2 data=new AppConfigData2();
		String idioma=data.getIdiomaString();
		String screenWidth=null;
		if(CommonStaticFunctions.getScreenWidth() > 200) {
			screenWidth = "92";
		}else{
			screenWidth = "46";
		}
		
		String dataToSend=""+
		((char)version.length())+version+
		((char)pais.length())+pais+
		((char)idioma.length())+idioma+
		((char)screenWidth.length())+screenWidth;
		
		send(Codigos.EConfigParams,dataToSend);
		
	}
	
	public void NotificaBorrarNoDescargado(String servIdEnImania){
		send(Codigos.ELostObjectId,servIdEnImania);
	}
	
	
	public void sesionMessneger(boolean sesionIniciada,int status,
			BuddyListListener buddyListListener) {
		this.buddyListListener=buddyListListener;
		String data="0";
		if (sesionIniciada) {
			data=""+"1"+((char)status);
		}
		send(Codigos.ESetSesionMessenger, data);
	}

	public void setAdmittance(String userId, boolean accepted) {
		if (accepted)
			send(Codigos.EContactAdmitance,userId);
		else
			send(Codigos.EContactNoAdmitance,userId);
	}
	
	public void deleteBuddy(String userId) {
		send(Codigos.EDeleteBuddy,userId);
		
	}

	public void addBuddyByLogin(String buddyLogin) {
		send(Codigos.EAddBuddyContactByLogin,buddyLogin);
	}

	public void addBuddyByUserId(String buddyUserId) {
		send(Codigos.EAddBuddyContact,buddyUserId);
	}

	public void setMyMessengerStatus(int status) {
		send(Codigos.EChangeMyStatus,""+status);
	}

	public void changeNick(String newNick) {
		send(Codigos.EChangeNick,newNick);
	}

	public void sendChatMessage(String userIdTo, ChatMessage message) {
		String userId=""+(char)userIdTo.length()+userIdTo;
		send(Codigos.ESendChatMessage,
				userId+message.parseToServer());
	}
	
	public void sendChatMessageConfirmation() {
		send(Codigos.EChatMessageConfirmation, "a");
	}
	
	public static FichasPool getFichasPool(){
		return new FichasPool("Fichas");
	}
	
	public static AppEngine getEngineInstance(){
		return instance;
	}
	public static AgendaList getAgendaInstance(){
		if (agenda==null) {
			agenda=
				new AgendaList("Agenda",getEngineInstance().getFicha().getCuenta().getLogin());
		}
		return agenda;
	}
	
	public static ImsPool getBuzonInstance(){
		if (buzon==null) {
			buzon=new ImsPool("Buzon");
		}
		return buzon;
	}
	public static ImsPool getEnviadosInstance(){
		if (enviados==null) {
			enviados=new ImsPool("Enviados");
		}
		
		return enviados;
	}
	public static ImsPool getBorradorInstance(){
		if (borrador==null) {
			borrador=new ImsPool("Borrador");
		}
		return borrador;
	}
	
	public void setImsDateSync(long sync){
		imsDateSync=sync;
	}
	public long getImsDateSync(){
		return imsDateSync;
	}

	public void Ok() {
		send(Codigos.ERespuestaServidor, "1");//ok
	}

	public void Cancel() {
		send(Codigos.ERespuestaServidor, "0");//cancelar
	}
}
