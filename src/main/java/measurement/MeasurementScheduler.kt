/*
 * Component that counts itself as expected on the controller it is built with.
 */
package measurement

class MeasurementScheduler(controller: MeasurementController) : Component(controller.runtime, controller)
