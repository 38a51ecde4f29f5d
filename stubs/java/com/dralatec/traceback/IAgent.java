// Stand-in for the Traceback agent's interface (an outside crash/trace SDK, not rebuilt here):
// the type its connectors are given. The project calls none of its members.
package com.dralatec.traceback;

public interface IAgent {
}
