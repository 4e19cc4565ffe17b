/*
 * Empty public class with no fields or methods.
 */
package LordaNor;

public class ImaniaJpegEncodingOperation
{

}
