/*
 * Declares an abstract class with no members of its own.
 */
package app.http.upload;

public abstract class UploadBase {


}
