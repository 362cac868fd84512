/*
 * Component that keeps a first-run time in preferences, with 0 as its default.
 */
package measurement

class UploadMetadata(controller: MeasurementController) : Component(controller.runtime, controller) {
    val firstRunTime = StoredValue(runtime.context, "first_run_time", 0L)
}
