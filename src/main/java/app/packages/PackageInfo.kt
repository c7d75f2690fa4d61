/*
 * Describes one application package: its language, versions, engine, install source and raw event
 * strings.
 */
package app.packages

internal class PackageInfo(
  var language: String,
  var appVersion: String?,
  var appBuildVersion: String?,
  var sdkVersion: String,
  var sdkCodeVersion: Long,
  var bundle: String?,
  var engine: String?,
  var installationSource: String,
  var events: List<String>?)
