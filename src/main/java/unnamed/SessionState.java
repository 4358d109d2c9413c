/*
 * The state of one working session of the Swing program. MainFrame3 keeps a field of this type,
 * which nothing fills yet; the class has no members.
 */
package unnamed;

public class SessionState {
}
