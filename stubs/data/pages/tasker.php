<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>Tasker integration</title></head>
<body><h3>Tasker integration</h3><p>Use the app's Tasker plug-in action to switch the notification mode from a Tasker task.</p></body></html>
