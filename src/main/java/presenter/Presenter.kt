/*
 * Holds one integer state, starting at 0, with a getter and setter.
 */
package presenter

class Presenter {
    private var state = 0

    fun getState() = state

    fun setState(state: Int) {
        this.state = state
    }
}
