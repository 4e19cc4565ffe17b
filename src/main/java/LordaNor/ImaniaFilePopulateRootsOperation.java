/*
 * Thread whose run body is empty, so a started instance ends at once.
 */
package LordaNor;

public class ImaniaFilePopulateRootsOperation extends Thread {
	
	
	public void run() {
	}
	
	

}
