package com.my.city.app.login;

import com.my.city.app.WebLoginActivity;

/** The TIDC sign-in (onboarding): the same stand-in sign-in page, answering with result 101. */
public class OnboardActivity extends WebLoginActivity {
}
