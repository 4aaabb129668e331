/*
 * Empty type taken as the last argument of SelectableListScreen's public constructor.
 */
package unnamed;

public class SelectableListScreenTag {
}
