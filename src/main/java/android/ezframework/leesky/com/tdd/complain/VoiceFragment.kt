/*
 * Inflates a talk-back screen and connects its recording layout to a timer text view and an
 * optional listener. Recording start and end drive the timer, each listened value is shown as
 * text, and a finished recording's file and length go to the listener.
 */
package android.ezframework.leesky.com.tdd.complain

import android.ezframework.leesky.com.tdd.R
import android.os.Bundle
import androidx.fragment.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.kymjs.chat.OnOperationListener

class VoiceFragment : Fragment() {
    var root: View?=null
    var listener: OnOperationListener?=null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no parent passed, the root's layout_ attributes from XML are not applied.
        root= inflater.inflate(R.layout.fragment_talk_back,null)
        val tbt=root!!.findViewById(R.id.tbt) as TalkBackTextView
        val tbl=root!!.findViewById(R.id.tbl) as TalkBackLayout
        tbl.startRecord{
            tbt.startTimer()
        }
        tbl.endRecord{
            tbt.endTimer()
        }
        tbl.listen{
            tbt.text = tbt.toShowString(it)
        }
        tbl.sendVoice{
            // Dropped silently if setOnOperationListener was never called.
            file, length->
            listener?.sendVoice(file,length)
        }
        return root
    }

    fun setOnOperationListener( onOperationListener: OnOperationListener){
        listener=onOperationListener
    }
}
