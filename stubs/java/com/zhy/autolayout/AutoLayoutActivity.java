// Stands in for AutoLayout's AutoLayoutActivity (com.zhy.autolayout.AutoLayoutActivity): the app's base
// activity class; layouts keep their sizes as written.
package com.zhy.autolayout;

import androidx.appcompat.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
