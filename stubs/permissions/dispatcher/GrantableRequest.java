// Stand-in for PermissionsDispatcher's GrantableRequest (the library is not served): the members the app calls.
package permissions.dispatcher;

public interface GrantableRequest {
    void proceed();

    void cancel();

    void grant();
}
