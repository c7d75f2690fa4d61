package advertising

import android.content.Context

/**
 * Context holder class which depends on Context
 *
 * @property context - [Context]
 */
class AppContextHolder(val context: Context)
