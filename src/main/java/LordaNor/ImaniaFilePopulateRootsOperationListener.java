/*
 * Callback that receives a Vector of phone file-system roots.
 */
package LordaNor;

import java.util.Vector;

public interface ImaniaFilePopulateRootsOperationListener
{
	public void phoneRoots(Vector roots);
}
