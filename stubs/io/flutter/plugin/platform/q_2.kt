// Stand-in for a Flutter platform class: f(value) records its value.
package io.flutter.plugin.platform

class q_2 {
    var value: Boolean? = null

    fun f(value: Boolean) {
        this.value = value
    }
}
