package app.rtc

/** What the local audio track is asked for with, under the name the audio track job takes it. */
typealias SigningKey = crypto.sign.SignerConfig
