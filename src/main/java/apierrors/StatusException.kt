// An exception that carries a Play services Status: the basement library's ApiException.
package apierrors

typealias StatusException = com.google.android.gms.common.api.ApiException
