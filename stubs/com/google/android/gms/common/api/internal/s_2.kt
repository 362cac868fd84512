// Stand-in for play-services' PendingResult wrapper around a pending result `a`.
package com.google.android.gms.common.api.internal

class s_2(val a: y_2)
