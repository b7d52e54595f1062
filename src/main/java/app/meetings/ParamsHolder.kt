package app.meetings

/** The camera format the local video track job asks for. */
typealias ParamsHolder = app.camera.pipeline.VideoFormat
