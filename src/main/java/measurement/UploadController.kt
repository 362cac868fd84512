/*
 * Component that adds itself to its controller's expected count.
 */
package measurement

class UploadController(controller: MeasurementController) : Component(controller.runtime, controller)
