package measurement

class UploadMetadata(controller: MeasurementController) : Component(controller.runtime, controller) {
    val firstRunTime = StoredValue(runtime.context.getSharedPreferences("measurement", 0), "first_run_time", 0L)
}
