/*
 * A database row that also serves as an analytics Event, holding a user id, a stored packages JSON
 * string and a uuid. The JSON payload is built from the in-memory packages list, not from
 * packagesJson, and wraps it as {"packages":[...]}. toList exposes the three stored columns as
 * EventParams. updateData copies values read from the database back onto the fields.
 */
package app.packages

import app.database.ListColumnType
import app.database.JsonColumnType
import app.database.LongColumnType
import app.database.LongValue
import app.database.NullableStringValue
import app.database.SelectParameter
import app.database.StringValue
import app.analytics.events.Event

import com.eltenix.analytics.internal.backend.Identifiers
import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.containsName

import java.util.UUID

import org.json.JSONArray
import org.json.JSONObject

internal class PackagesModel(
  override var idKey: Long = -1L,
  var userId: Long = -1,
  var packagesJson: String? = null,
  private val packages: List<PackageInfo>,
  private var uuid: String = UUID.randomUUID().toString(),
) : DbModel(), Event {

  var legacyCode: String? = null

  override val code: String get() = ""

  override val json: String get() {
      JSONArray().let { jsonArray ->
        packages.forEach { packageInfo ->
          jsonArray.put(packageInfo.toJson())
        }
        return JSONObject().accumulate("packages", jsonArray).toString()
      }
  }

  var identifiers: Identifiers? = null

  override fun getModelColumnsTypes(): List<SelectParameter> =
    listOf(
      SelectParameter("_id", LongColumnType),
      SelectParameter("userId", LongColumnType),
      SelectParameter("packagesJson", JsonColumnType),
      SelectParameter("uuid", ListColumnType),
    )

  override fun toList(): List<EventParam> {
    return listOf(
      EventParam("userId", LongValue(userId)),
      EventParam("packagesJson", NullableStringValue(packagesJson)),
      EventParam("uuid", StringValue(uuid)),
    )
  }

  override fun updateData(eventParams: List<EventParam>) {
    // toList creates new EventParam objects, so changing them does not affect the fields until
    // they are assigned back below.
    val allParams = this.toList()
    // Only params whose name matches and whose value differs are overwritten; unknown names from
    // the database are ignored.
    eventParams.forEach { fromDb ->
      allParams.find { param ->
        param.name == fromDb.name && param.value != fromDb.value
      }?.let { foundParam ->
        foundParam.value = fromDb.value
      }
    }

    // The cast assumes the stored value wraps the same type that toList produced; a different
    // wrapper type throws ClassCastException.
    allParams.containsName("userId")?.let {
      this.userId = (it.value as LongValue).value
    }

    allParams.containsName("packagesJson")?.let {
      this.packagesJson = (it.value as NullableStringValue).value
    }

    allParams.containsName("uuid")?.let {
      this.uuid = (it.value as StringValue).value
    }
  }
}
