// Stand-in for the maker's messaging-socket (WMS) SDK, written from the app's calls; not the maker's code.
package wmssession

import wmscredentials.PexCredential

typealias WmsSessionConfig = PexCredential

/** Registers with a session token (sid). */
class DefaultWmsSessionConfig(sid: String?) : PexCredential(sid)
