// Stand-in for the fragment library's types: a fragment, the state of its view, and
// an operation that moves a fragment's view to its final state.
package androidx.fragment.app

import android.view.View

enum class g0_2 { VISIBLE, INVISIBLE, GONE }

class Fragment {
    // Its view, or null
    var I: View? = null
}

class e0(val a: g0_2, val c: Fragment)
