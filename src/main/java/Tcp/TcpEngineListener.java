/*
 * Connection callbacks from TcpEngine; disconected gets 0 from stopEngine and 2 from a failed
 * write.
 */
package Tcp;

public interface TcpEngineListener {

		void conected();
		void disconected(int errorCode);
		void connectionError(String error);
}
