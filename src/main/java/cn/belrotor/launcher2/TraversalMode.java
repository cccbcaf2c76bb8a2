/*
 * Seven traversal scopes, from all items down to one assigned page or view.
 */
package cn.belrotor.launcher2;

public enum TraversalMode {
    TRAVERSAL_ALL,
    TRAVERSAL_ALL_APP,
    TRAVERSAL_ALL_SYSTEM,
    TRAVERSAL_ALL_NON_SYSTEM,
    TRAVERSAL_ALL_SHORTCUT,
    TRAVERSAL_ASSIGNED_PAGE,
    TRAVERSAL_ASSIGNED_VIEW
}
