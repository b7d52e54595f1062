// Stand-in for the maker's messaging-socket (WMS) SDK: the meetings SDK's registry of its sessions, which the meeting
// screens import; apart from the app's registry (registry.WmsConnectionRegistry), so a meeting's session never closes
// the app's socket of the same user.
package wmsclient

object WmsClient : registry.WmsRegistry()
