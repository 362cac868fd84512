/*
 * Completion listener that acts only when it was built with kind 13. In that case it casts target
 * to TaskRunnable and passes that runnable's target and the finished task to
 * RNGoogleSigninModule.d; any other kind ignores the completion.
 */
package callbacks

import app.task.TaskRunnable
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.reactnativegooglesignin.RNGoogleSigninModule

class Callback(private val target: Any, private val kind: Int) : OnCompleteListener<GoogleSignInAccount?> {
    override fun onComplete(task: Task<GoogleSignInAccount?>) {
        if (kind == 13) RNGoogleSigninModule.d((target as TaskRunnable).target as RNGoogleSigninModule, task)
    }
}
